/*
 * Parses an OpenAPI 3.1 root map into a Document whose encoded WebApi carries the root tags. Its
 * declarations are whatever the context has collected. parseDeclarations is the hook for
 * subclasses and is empty here, so a 3.1 document declares only what is already in the shared
 * context. declarationKeys collects what subclasses record through addDeclarationKey; the OpenAPI
 * 3.2 test expects mediaTypes there.
 */
package amf.apicontract.internal.spec.oas.parser.document

import amf.aml.internal.parse.common.DeclarationKey
import amf.apicontract.client.scala.model.domain.Tag
import amf.apicontract.client.scala.model.domain.api.WebApi
import amf.apicontract.internal.metamodel.domain.TagModel
import amf.apicontract.internal.metamodel.domain.api.WebApiModel
import amf.apicontract.internal.spec.common.parser.SpecParserOps
import amf.apicontract.internal.spec.oas.parser.context.OasWebApiContext
import amf.core.client.scala.model.document.Document
import amf.core.client.scala.model.domain.{AmfArray, AmfObject}
import amf.core.internal.parser.{Root, YMapOps}
import amf.core.internal.parser.domain.Annotations
import amf.core.internal.remote.Spec
import org.yaml.model.{YMap, YSequence}

import scala.collection.mutable

/**
 * The context is shared and mutable, so declarations from an earlier parse with the same context
 * stay in it.
 */
class Oas31DocumentParser(root: Root, spec: Spec = Spec.OAS31)(implicit val ctx: OasWebApiContext) extends SpecParserOps {

  val declarationKeys: mutable.Buffer[DeclarationKey] = mutable.ListBuffer()

  def addDeclarationKey(key: DeclarationKey): Unit = declarationKeys += key

  /** Parses the root document: the WebApi it encodes, then what it declares. */
  def parseDocument(): Document = {
    val map = root.parsed.as[YMap]
    val api = parseWebApi(map)
    // Runs after the api exists so it can be passed as the parent, and before the next line reads
    // the context's declarations.
    parseDeclarations(root, map, api)
    // declared is a LinkedHashMap, so declarations keep first-insertion order; a name declared
    // again keeps its place with the newer element.
    Document(api, ctx.declarations.declared.values.toList)
  }

  def parseWebApi(map: YMap): WebApi = {
    val api = WebApi(Annotations(map))
    map.key(
      "tags",
      entry => {
        // Each tag node must be a map. Parent is stored as text without any check, so {name: cats,
        // parent: pets} gives Tag(name: cats, parent: pets).
        val tags = entry.value.as[YSequence].nodes.map { node =>
          val tag = Tag(Annotations(node))
          node.as[YMap].key("name", FieldOps(TagModel.Name).in(tag))
          node.as[YMap].key("parent", FieldOps(TagModel.Parent).in(tag))
          tag
        }
        api.setWithoutId(WebApiModel.Tags, AmfArray(tags, Annotations(entry.value)), Annotations(entry))
      }
    )
    api
  }

  /** OpenAPI 3.1 `components` are not read here; subclasses add what they read. */
  def parseDeclarations(root: Root, map: YMap, parentObj: AmfObject): Unit = ()
}
