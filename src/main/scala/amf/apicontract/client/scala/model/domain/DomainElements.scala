/*
 * Domain classes of the API model, each keeping its values in the inherited fields map under the
 * keys of the matching metamodel object and reading them back through typed accessors. An
 * operation points to the channel it runs on and to a reply that names another channel. A channel
 * keeps a list of its operations, which the stage tests fill and read back.
 */
package amf.apicontract.client.scala.model.domain

import amf.apicontract.internal.metamodel.domain.{EndPointModel, OperationModel, OperationReplyModel, TagModel}
import amf.core.client.scala.model.StrField
import amf.core.client.scala.model.domain.{AmfArray, DomainElement}
import amf.core.internal.parser.domain.Annotations

/** A channel: its name is the key it is listed under, its path the address. */
case class EndPoint(annotations: Annotations = Annotations()) extends DomainElement {
  def name: StrField             = fields.str(EndPointModel.Name)
  def path: StrField             = fields.str(EndPointModel.Path)
  def operations: Seq[Operation] = fields.seq(EndPointModel.Operations)

  /**
   * Replaces the whole operations list rather than appending to it, so callers that add an
   * operation must pass the existing ones too.
   */
  def withOperations(operations: Seq[Operation]): this.type = setWithoutId(EndPointModel.Operations, AmfArray(operations))
}

case class Operation(annotations: Annotations = Annotations()) extends DomainElement {
  def name: StrField        = fields.str(OperationModel.Name)
  def channel: EndPoint     = fields.obj(OperationModel.Channel)
  def reply: OperationReply = fields.obj(OperationModel.Reply)

  def withName(name: String): this.type           = set(OperationModel.Name, name)
  def withChannel(channel: EndPoint): this.type   = setWithoutId(OperationModel.Channel, channel)
  def withReply(reply: OperationReply): this.type = setWithoutId(OperationModel.Reply, reply)
}

case class OperationReply(annotations: Annotations = Annotations()) extends DomainElement {
  def channel: EndPoint = fields.obj(OperationReplyModel.Channel)

  def withChannel(channel: EndPoint): this.type = setWithoutId(OperationReplyModel.Channel, channel)
}

/**
 * The parent is another tag's name kept as plain text; the OpenAPI 3.2 tests expect it to be
 * checked for unknown names and for loops such as b to c to b.
 */
case class Tag(annotations: Annotations) extends DomainElement {
  def name: StrField   = fields.str(TagModel.Name)
  def parent: StrField = fields.str(TagModel.Parent)
}

/**
 * These elements have no accessors here, so their values are read through fields with the model
 * keys, as the parser test does with ServerModel.Url.
 */
case class Server(annotations: Annotations) extends DomainElement

case class Message(annotations: Annotations) extends DomainElement

case class Parameter(annotations: Annotations) extends DomainElement

case class CreativeWork(annotations: Annotations) extends DomainElement

case class SecurityRequirement(annotations: Annotations) extends DomainElement

case class Payload(annotations: Annotations) extends DomainElement
