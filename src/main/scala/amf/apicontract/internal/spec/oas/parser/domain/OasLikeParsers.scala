/*
 * Base types for OpenAPI-like parsers, plus a media type parser. The endpoint base lets parsing
 * yield no endpoint, while the server base always yields a Server and reads its map once, at
 * construction. OasContentParser builds a payload through a caller-given function named by the
 * entry key, then records the schema.
 */
package amf.apicontract.internal.spec.oas.parser.domain

import amf.apicontract.client.scala.model.domain.{EndPoint, Payload, Server}
import amf.apicontract.internal.metamodel.domain.PayloadModel
import amf.apicontract.internal.spec.common.parser.SpecParserOps
import amf.apicontract.internal.spec.oas.parser.context.{OasLikeWebApiContext, OasWebApiContext}
import amf.core.client.scala.model.domain.AmfScalar
import amf.core.internal.parser.YMapOps
import amf.core.internal.parser.domain.Annotations
import amf.shapes.internal.spec.common.parser.YMapEntryLike
import org.yaml.model.{YMap, YMapEntry}

abstract class OasLikeEndpointParser(entry: YMapEntry, parentId: String, collector: List[EndPoint])(implicit
    val ctx: OasLikeWebApiContext
) extends SpecParserOps {

  type ConcreteContext <: OasLikeWebApiContext

  /**
   * Builds a parser for another entry, taking the context as the narrower ConcreteContext type.
   */
  def apply(entry: YMapEntry, parentId: String, collector: List[EndPoint])(ctx: ConcreteContext): OasLikeEndpointParser

  def parse(): Option[EndPoint]
}

abstract class OasLikeServerParser(parent: String, entryLike: YMapEntryLike)(implicit val ctx: OasLikeWebApiContext)
    extends SpecParserOps {

  /**
   * Evaluated when the parser is constructed, before parse is called.
   */
  protected val map: YMap = entryLike.asMap

  def parse(): Server
}

/** Parses a media type object into the payload from `producer`, with its schema's `$ref` or `type`. */
class OasContentParser(entryOrNode: YMapEntryLike, producer: Option[String] => Payload)(implicit ctx: OasWebApiContext) {

  def parse(): Payload = {
    // The producer gets None when the parser was built from a bare node without a key.
    val payload = producer(entryOrNode.key.map(_.toString))
    entryOrNode.asMap.key(
      "schema",
      entry => {
        // {$ref: '#/components/schemas/Pet'} gives #/components/schemas/Pet, {type: string} gives
        // string, and a schema with neither gives null.
        val schema = ctx.link(entry.value).fold(identity, _.asOption[YMap].flatMap(_.key("type")).map(_.value.toString).orNull)
        payload.setWithoutId(PayloadModel.Schema, AmfScalar(schema, Annotations(entry.value)), Annotations(entry))
      }
    )
    payload
  }
}
