/*
 * Parses an OpenAPI 3.2 document by building on the 3.1 parser, adding three things: the root
 * `$self` value, checks on the tag parent hierarchy, and the reusable `components.mediaTypes`
 * entries. `recordSelfBaseUri` writes `ctx.selfBaseUri` before the inherited parsing runs, so the
 * base URI is already in the shared context while it works. Media type entries become named
 * `Payload` declarations in `ctx.declarations`.
 */
package amf.apicontract.internal.spec.oas.parser.document

import amf.aml.internal.parse.common.DeclarationKey
import amf.apicontract.client.scala.model.domain.{Payload, Tag}
import amf.apicontract.client.scala.model.domain.api.WebApi
import amf.apicontract.internal.annotations.MediaTypeDeclaration
import amf.apicontract.internal.metamodel.domain.PayloadModel
import amf.apicontract.internal.metamodel.domain.api.WebApiModel
import amf.apicontract.internal.spec.oas.parser.context.OasWebApiContext
import amf.apicontract.internal.spec.oas.parser.domain.OasContentParser
import amf.apicontract.internal.validation.definitions.ParserSideValidations
import amf.core.client.scala.model.domain._
import amf.core.internal.parser.domain.{Annotations, ScalarNode}
import amf.core.internal.parser.{Root, YMapOps}
import amf.core.internal.remote.Spec
import amf.core.internal.utils.UriUtils
import org.yaml.model.YMap

class Oas32DocumentParser(root: Root, spec: Spec = Spec.OAS32)(implicit override val ctx: OasWebApiContext)
    extends Oas31DocumentParser(root, spec) {

  override def parseWebApi(map: YMap): WebApi = {
    // Runs before the inherited parse so the resolved base URI is already set when the superclass
    // reads the document.
    recordSelfBaseUri(map)
    val api = super.parseWebApi(map)
    map.key("$self").foreach { entry =>
      // Stores the raw `$self` string as written; the resolved form lives only in the context.
      api.set(WebApiModel.Self, entry.value.as[String])
    }
    validateTagHierarchy(api)
    api
  }

  // Stores the root-level $self, resolved against the root document, as the context's base URI.
  private def recordSelfBaseUri(map: YMap): Unit = {
    map
      .key("$self")
      .foreach(
        entry =>
          entry.value
            .asOption[String]
            .map(_.trim)
            .filter(_.nonEmpty)
            .foreach(self =>
              ctx.selfBaseUri = Some(UriUtils.resolveRelativeTo(ctx.rootContextDocument, self))
          ))
  }

  private def validateTagHierarchy(api: WebApi): Unit = {
    // Guards against a null tag list as well as an empty one.
    val tags = Option(api.tags).getOrElse(Nil)
    if (tags.isEmpty) return

    // Tags without a name are left out. If two tags share a name, `toMap` keeps the later one.
    val tagsByName: Map[String, Tag] = tags.flatMap(t => t.name.option().map(_ -> t)).toMap

    // A parent name that matches no tag is reported here; `hasCycle` treats it as the end of the
    // chain.
    tags.foreach { t =>
      t.parent.option().foreach { parentName =>
        if (!tagsByName.contains(parentName)) {
          ctx.eh.violation(
            ParserSideValidations.UnknownTagParent,
            t,
            s"Tag.parent '$parentName' does not match any declared tag name",
            t.annotations.sourceLocation
          )
        }
      }
    }

    // Follows the parent chain by name; a name seen twice means the chain loops.
    def hasCycle(start: Tag, visited: Set[String]): Boolean = {
      val name = start.name.option().getOrElse("")
      if (visited.contains(name)) true
      else
        start.parent.option().flatMap(tagsByName.get) match {
          case Some(parent) => hasCycle(parent, visited + name)
          case None         => false
        }
    }

    // Every tag whose chain reaches a loop is flagged, not only the tags inside it. For C→A→B→A,
    // the visited sets grow {C}, {C,A}, {C,A,B}, then A repeats, so C, A and B are all reported.
    tags.foreach { t =>
      if (hasCycle(t, Set.empty)) {
        ctx.eh.violation(
          ParserSideValidations.CyclicTagParent,
          t,
          "Tag.parent chain forms a cycle",
          t.annotations.sourceLocation
        )
      }
    }
  }

  override def parseDeclarations(root: Root, map: YMap, parentObj: AmfObject): Unit = {
    // Records `$self` here too, because declarations can be parsed on a path that does not go
    // through `parseWebApi`.
    recordSelfBaseUri(map)
    super.parseDeclarations(root, map, parentObj)
    map.key("components").foreach { e =>
      val componentsMap = e.value.as[YMap]

      // Each media type entry is parsed as content into a `Payload` named after its key, tagged
      // with `MediaTypeDeclaration`, and registered under that same name.
      componentsMap.key(
        "mediaTypes",
        { mtEntry =>
          // we register the declaration key
          addDeclarationKey(DeclarationKey(mtEntry))

          mtEntry.value
            .as[YMap]
            .entries
            .foreach { e =>
              val name = ScalarNode(e.key).text().toString
              val payload = new OasContentParser(
                entryOrNode = e,
                producer = (mediaTypeOpt: Option[String]) =>
                  Payload(Annotations(e)).setWithoutId(PayloadModel.Name, ScalarNode(e.key).string(), Annotations(e.key))
              ).parse()
              payload.annotations += MediaTypeDeclaration(name)
              ctx.declarations += (name, payload)
            }
        }
      )
    }
  }
}

object Oas32DocumentParser {
  /**
   * Factory that defaults the spec to OAS 3.2, matching the constructor.
   */
  def apply(root: Root, spec: Spec = Spec.OAS32)(implicit ctx: OasWebApiContext): Oas32DocumentParser =
    new Oas32DocumentParser(root, spec)
}
