/*
 * Parsers for AsyncAPI parts not tied to one version. The servers parser sends each entry of a
 * servers map through a version-specific server parser and stores the list on the api. The
 * parameter and message parsers each build one element from one entry, annotated with the YAML
 * part it came from. Parameter parsing serves both channel parameters and server variables.
 */
package amf.apicontract.internal.spec.async.parser.domain

import amf.apicontract.client.scala.model.domain.{Message, Parameter}
import amf.apicontract.client.scala.model.domain.api.AsyncApi
import amf.apicontract.internal.metamodel.domain.{MessageModel, ParameterModel}
import amf.apicontract.internal.metamodel.domain.api.AsyncApiModel
import amf.apicontract.internal.spec.async.parser.context.AsyncWebApiContext
import amf.apicontract.internal.spec.common.parser.SpecParserOps
import amf.apicontract.internal.spec.oas.parser.domain.OasLikeServerParser
import amf.core.client.scala.model.domain.AmfArray
import amf.core.internal.parser.YMapOps
import amf.core.internal.parser.domain.{Annotations, ScalarNode}
import amf.shapes.internal.spec.common.parser.YMapEntryLike
import org.yaml.model.{YMap, YMapEntry}

abstract class AsyncServersParser(map: YMap, api: AsyncApi)(implicit val ctx: AsyncWebApiContext) {

  /**
   * Subclasses supply the parser for one server entry; parse keeps the entries in map order.
   */
  protected def serverParser(entryLike: YMapEntryLike): OasLikeServerParser

  def parse(): Unit = {
    val servers = map.entries.map(entry => serverParser(YMapEntryLike(entry)).parse())
    // Overwrites any earlier Servers value on the api; the array and the field are both annotated
    // with the servers map.
    api.setWithoutId(AsyncApiModel.Servers, AmfArray(servers, Annotations(map)), Annotations(map))
  }
}

class AsyncParametersParser(parentId: String, map: YMap) {
  /**
   * Yields one Parameter per entry, in map order.
   */
  def parse(): Seq[Parameter] = map.entries.map(new AsyncParameterParser(_, parentId).parse())
}

/** Parses a channel parameter or a server variable. */
class AsyncParameterParser(entry: YMapEntry, parentId: String) extends SpecParserOps {

  def parse(): Parameter = {
    val parameter = Parameter(Annotations(entry))
    parameter.setWithoutId(ParameterModel.Name, ScalarNode(entry.key).string(), Annotations(entry.key))
    // A value that is not a map, such as a scalar, gives a parameter with only its name.
    entry.value.asOption[YMap].foreach { map =>
      // Values are stored as scalar text, so default: 5672 prints as default: 5672.
      map.key("description", FieldOps(ParameterModel.Description).in(parameter))
      map.key("default", FieldOps(ParameterModel.Default).in(parameter))
    }
    parameter
  }
}

class AsyncMessageParser(entryLike: YMapEntryLike, parentId: String) extends SpecParserOps {

  def parse(): Message = {
    val message = Message(entryLike.annotations)
    // Only a keyed entry names the message; one built from a bare node has no key and so gets no
    // name.
    entryLike.key.foreach(k => message.setWithoutId(MessageModel.Name, ScalarNode(k).string(), Annotations(k)))
    entryLike.asMap.key("title", FieldOps(MessageModel.Title).in(message))
    message
  }
}
