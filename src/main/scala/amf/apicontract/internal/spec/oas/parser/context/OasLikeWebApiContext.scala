package amf.apicontract.internal.spec.oas.parser.context

import amf.apicontract.client.scala.model.domain.EndPoint
import amf.core.client.scala.errorhandling.AMFErrorHandler
import amf.core.client.scala.model.domain.DomainElement
import amf.core.internal.parser.YMapOps
import org.yaml.model.{YMap, YNode}

import scala.collection.mutable

/** The context shared by the OpenAPI-like parsers. */
abstract class OasLikeWebApiContext(val rootContextDocument: String, val eh: AMFErrorHandler) {

  /** Channels by their key, and named declarations in order. */
  object declarations {
    val channels = mutable.LinkedHashMap[String, EndPoint]()
    val declared = mutable.LinkedHashMap[String, DomainElement]()

    def +=(name: String, element: DomainElement): Unit = declared(name) = element
  }

  /** `Left` with the reference of a `{$ref: ...}` map, else `Right` with the node itself. */
  def link(node: YNode): Either[String, YNode] =
    node.asOption[YMap].flatMap(_.key("$ref")).map(_.value.toString).toLeft(node)
}

class OasWebApiContext(location: String, errorHandler: AMFErrorHandler)
    extends OasLikeWebApiContext(location, errorHandler) {

  var selfBaseUri: Option[String] = None
}
