/*
 * Root API elements: AsyncApi reads its channels and operations from its fields under
 * AsyncApiModel keys, and WebApi its tags. AsyncApi servers have no accessor and are read through
 * fields directly.
 */
package amf.apicontract.client.scala.model.domain.api

import amf.apicontract.client.scala.model.domain.{EndPoint, Operation, Tag}
import amf.apicontract.internal.metamodel.domain.api.{AsyncApiModel, WebApiModel}
import amf.core.client.scala.model.domain.DomainElement
import amf.core.internal.parser.domain.Annotations

case class AsyncApi(annotations: Annotations = Annotations()) extends DomainElement {
  def endPoints: Seq[EndPoint]   = fields.seq(AsyncApiModel.EndPoints)
  def operations: Seq[Operation] = fields.seq(AsyncApiModel.Operations)
}

case class WebApi(annotations: Annotations) extends DomainElement {
  def tags: Seq[Tag] = fields.seq(WebApiModel.Tags)
}
