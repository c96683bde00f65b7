/*
 * Parsing context for AsyncAPI 3.0, adding two things to the shared OpenAPI-like context. It has a
 * factory for message and server-variable parsers, and a check of which keys a channel or server
 * object may hold. Each unknown key is reported to the context's error handler as a closed-shape
 * violation at the key's own location. Parsing then goes on.
 */
package amf.apicontract.internal.spec.async.parser.context

import amf.apicontract.internal.spec.async.parser.domain.{AsyncMessageParser, AsyncParameterParser}
import amf.apicontract.internal.spec.oas.parser.context.OasLikeWebApiContext
import amf.apicontract.internal.validation.definitions.ParserSideValidations
import amf.core.client.scala.errorhandling.AMFErrorHandler
import amf.core.client.scala.model.domain.DomainElement
import amf.shapes.internal.spec.common.parser.YMapEntryLike
import org.yaml.model.{YMap, YMapEntry}

class AsyncWebApiContext(location: String, errorHandler: AMFErrorHandler)
    extends OasLikeWebApiContext(location, errorHandler) {

  object factory_3 {
    def messageParser(entryLike: YMapEntryLike, parentId: String, messageType: Option[String]) =
      new AsyncMessageParser(entryLike, parentId)

    def serverVariableParser(entry: YMapEntry, parentId: String) = new AsyncParameterParser(entry, parentId)
  }

  /**
   * Only the shapes channel and server exist, so closedShape with any other shape name throws from
   * Map.apply.
   */
  private val shapeKeys = Map(
    "channel" -> Set("address", "messages", "title", "summary", "description", "servers", "parameters", "tags",
      "externalDocs", "bindings"),
    "server" -> Set("host", "protocol", "protocolVersion", "pathname", "description", "title", "summary", "variables",
      "security", "tags", "externalDocs", "bindings")
  )

  /** Reports each key that the AsyncAPI 3.0 object `shape` does not define; `x-` keys are extensions. */
  def closedShape(element: DomainElement, map: YMap, shape: String): Unit =
    // Keys are compared by their text. For example, a channel map holding operations is reported,
    // because operations is not in the channel set.
    map.entries.map(_.key).filterNot(k => k.toString.startsWith("x-") || shapeKeys(shape)(k.toString)).foreach { k =>
      eh.violation(ParserSideValidations.ClosedShapeSpecification, element, s"Property '$k' not supported in a $shape node", k.location)
    }
}
