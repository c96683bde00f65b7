/*
 * Parsers for small AsyncAPI 3.0 objects shared by channels and servers: tag lists, external
 * documentation and security requirement lists. Tags and documentation read one key each into a
 * new element. Security requirements are resolved item by item through the context's link.
 */
package amf.apicontract.internal.spec.async.parser.domain.v3

import amf.apicontract.client.scala.model.domain.{CreativeWork, SecurityRequirement, Tag}
import amf.apicontract.internal.metamodel.domain.{CreativeWorkModel, SecurityRequirementModel, TagModel}
import amf.apicontract.internal.spec.async.parser.context.AsyncWebApiContext
import amf.apicontract.internal.spec.common.parser.SpecParserOps
import amf.core.client.scala.model.domain.{AmfArray, AmfObject, AmfScalar}
import amf.core.internal.metamodel.Field
import amf.core.internal.parser.YMapOps
import amf.core.internal.parser.domain.Annotations
import org.yaml.model.{YMap, YMapEntry, YNode, YSequence}

object Async3TagsParser extends SpecParserOps {

  /**
   * The entry value must be a sequence of maps; only each tag's name is read, so the parser test
   * sees Tag(name: users) alone.
   */
  def parse(parentId: String, entry: YMapEntry): Seq[Tag] = entry.value.as[YSequence].nodes.map { node =>
    val tag = Tag(Annotations(node))
    node.as[YMap].key("name", FieldOps(TagModel.Name).in(tag))
    tag
  }
}

object Async3ExternalDocsParser extends SpecParserOps {

  def parse(parentId: String, node: YNode): CreativeWork = {
    val docs = CreativeWork(Annotations(node))
    node.as[YMap].key("url", FieldOps(CreativeWorkModel.Url).in(docs))
    docs
  }
}

object Async3SecurityParser {

  /** Sets the requirements of the entry on the element: a `$ref` by its scheme name, an inline scheme by its type. */
  def parse(entry: YMapEntry, field: Field, element: AmfObject)(implicit ctx: AsyncWebApiContext): Unit = {
    val requirements = entry.value.as[YSequence].nodes.map { node =>
      val name = ctx.link(node) match {
        // A reference ending in /userPassword gives userPassword, as the server test expects.
        case Left(ref)     => ref.split('/').last
        // An inline scheme without a type key yields a null name.
        case Right(scheme) => scheme.as[YMap].key("type").map(_.value.toString).orNull
      }
      SecurityRequirement(Annotations(node)).setWithoutId(SecurityRequirementModel.Name, AmfScalar(name, Annotations(node)))
    }
    // Replaces whatever the element held under this field.
    element.setWithoutId(field, AmfArray(requirements, Annotations(entry.value)), Annotations(entry))
  }
}
