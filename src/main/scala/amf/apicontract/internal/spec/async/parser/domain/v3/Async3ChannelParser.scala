/*
 * Builds an EndPoint model from one AsyncAPI 3.0 channel entry and records it in the context's
 * channel declarations, keyed by the channel's key text. The class's parse sets the name and a
 * provisional path from the key. It then hands the entry's value, which must be a map, to the
 * companion's parseChannelBody. That method reads each known channel field into the same EndPoint,
 * letting a non-null address overwrite the path. Problems such as duplicated message ids or
 * servers referenced from components are reported through the context's error handler, and parsing
 * continues.
 */
package amf.apicontract.internal.spec.async.parser.domain.v3

import amf.apicontract.client.scala.model.domain.bindings.ChannelBindings
import amf.apicontract.client.scala.model.domain.{EndPoint, Server}
import amf.apicontract.internal.metamodel.domain.{EndPointModel, ServerModel}
import amf.apicontract.internal.spec.async.parser.bindings.AsyncChannelBindingsParser
import amf.apicontract.internal.spec.async.parser.context.AsyncWebApiContext
import amf.apicontract.internal.spec.async.parser.domain.AsyncParametersParser
import amf.apicontract.internal.spec.common.parser.SpecParserOps
import amf.apicontract.internal.spec.oas.parser.domain.OasLikeEndpointParser
import amf.apicontract.internal.validation.definitions.ParserSideValidations
import amf.core.client.scala.model.domain.{AmfArray, AmfScalar}
import amf.core.internal.parser.domain.{Annotations, ScalarNode}
import amf.core.internal.parser.YMapOps
import amf.shapes.internal.spec.common.parser.{AnnotationParser, YMapEntryLike}
import org.yaml.model.{YMap, YMapEntry, YSequence, YType}

import scala.collection.mutable

/** AsyncAPI 3.0 channel object parser.
  *
  *  - channel address (from the map key, or `address` when present and not null) is stored in `EndPoint.path`,
  *  - channel `name` is set to the YAML map key (the programmatic identifier),
  *  - channel `title` is set from the `title` field (display name),
  *  - `operations` is not parsed here.
  */
class Async3ChannelParser(entry: YMapEntry, parentId: String, collector: List[EndPoint])(implicit
    override val ctx: AsyncWebApiContext
) extends OasLikeEndpointParser(entry, parentId, collector) {

  override type ConcreteContext = AsyncWebApiContext

  /**
   * Lets the shared OAS-like endpoint logic create a parser of this concrete type for another
   * entry, with the context passed explicitly.
   */
  override def apply(entry: YMapEntry, parentId: String, collector: List[EndPoint])(
      ctx: ConcreteContext
  ): Async3ChannelParser =
    new Async3ChannelParser(entry, parentId, collector)(ctx)

  override def parse(): Option[EndPoint] = {
    val idNode        = entry.key
    // The plain key text becomes the declaration key; a key that is not a scalar falls back to the
    // node's string form.
    val idText        = idNode.asScalar.map(_.text).getOrElse(idNode.toString)
    val endpoint      = EndPoint(Annotations(entry))
    endpoint.setWithoutId(EndPointModel.Name, ScalarNode(idNode).string(), Annotations(idNode))
    // The key is only a default path with an inferred annotation. For example, key userSignup with
    // address users/{id} ends with name userSignup and path users/{id}.
    endpoint.setWithoutId(EndPointModel.Path, ScalarNode(idNode).string(), Annotations.inferred())
    Async3ChannelParser.parseChannelBody(endpoint, entry.value.as[YMap])
    // Registration happens only after the whole body has been parsed, so the stored EndPoint
    // already carries all its fields.
    ctx.declarations.channels += (idText -> endpoint)
    Some(endpoint)
  }
}

object Async3ChannelParser extends SpecParserOps {
  def parseChannelBody(endpoint: EndPoint, map: YMap)(implicit ctx: AsyncWebApiContext): EndPoint = {

    map.key("address") match {
      // An explicit null address falls through to the no-op case, so the key-derived path stays.
      case Some(addrEntry) if addrEntry.value.tagType != YType.Null =>
        endpoint.setWithoutId(EndPointModel.Path, ScalarNode(addrEntry.value).string(), Annotations(addrEntry))
      case _ => // no-op
    }

    map.key("description", FieldOps(EndPointModel.Description).in(endpoint))
    map.key("summary", FieldOps(EndPointModel.Summary).in(endpoint))
    map.key("title", FieldOps(EndPointModel.Title).in(endpoint))

    // Channel-scoped messages — parse and wrap each into a Message AmfArray.
    // Duplicate message keys are reported as a parser-side violation rather than silently overwriting.
    map.key(
      "messages",
      entry => {
        val messagesMap = entry.value.as[YMap]
        // Tracks key text within this one messages map only. Set.add returns false for a key
        // already present, so only the first occurrence is parsed. For keys a, b, a the channel
        // gets two messages and one violation.
        val seen        = mutable.Set[String]()
        val messages = messagesMap.entries.flatMap { msgEntry =>
          val msgKey = msgEntry.key.asScalar.map(_.text).getOrElse(msgEntry.key.toString)
          if (!seen.add(msgKey)) {
            ctx.eh.violation(
              ParserSideValidations.DuplicatedMessageId,
              endpoint,
              s"Duplicated channel-scoped message id '$msgKey' in channel '${endpoint.name.value()}'",
              msgEntry.key.location
            )
            None
          } else {
            // Each message is parsed with the channel's id as its parent id.
            Some(ctx.factory_3.messageParser(YMapEntryLike(msgEntry), endpoint.id, None).parse())
          }
        }
        endpoint.setWithoutId(EndPointModel.Messages, AmfArray(messages, Annotations(entry.value)), Annotations(entry))
      }
    )

    // "servers" is parsed as root-server references. A $ref that targets /components/servers is reported
    // as a violation. Bare names and root /servers refs are kept by name.
    map.key(
      "servers",
      entry => {
        val servers = entry.value.as[YSequence].nodes.map { n =>
          // A Left carries the reference text of a $ref node; any other node takes its own string
          // form as the server name.
          val name = ctx.link(n) match {
            case Left(fullRef) =>
              if (fullRef.startsWith("#/components/servers/")) {
                ctx.eh.violation(
                  ParserSideValidations.Async3RootChannelServersScope,
                  endpoint,
                  s"Channel server $$ref must point to root /servers, not /components/servers (AsyncAPI 3.0 §A.2.7): $fullRef",
                  n.location
                )
              }
              // Both prefixes are stripped, so a reference still reduces to a bare name after the
              // violation. For example, #/components/servers/prod becomes prod, while a reference
              // with any other prefix is kept whole.
              fullRef.stripPrefix("#/servers/").stripPrefix("#/components/servers/")
            case Right(_) => n.toString
          }
          // Each entry yields a Server holding only its name, a by-name reference rather than a
          // full server definition.
          Server(Annotations(n)).setWithoutId(ServerModel.Name, AmfScalar(name, Annotations(n.value)), Annotations(n))
        }
        endpoint.setWithoutId(EndPointModel.Servers, AmfArray(servers, Annotations(entry.value)), Annotations(entry))
      }
    )

    map.key(
      "parameters",
      entry => {
        // Parameters are parsed with the channel's id as their parent id.
        val parameters = new AsyncParametersParser(endpoint.id, entry.value.as[YMap]).parse()
        endpoint.fields.setWithoutId(
          EndPointModel.Parameters,
          AmfArray(parameters, Annotations(entry.value)),
          Annotations(entry)
        )
      }
    )

    // Channel-level bindings — preserved for round-trip.
    map.key("bindings").foreach { entry =>
      // The cast assumes the channel bindings parser produces a ChannelBindings value.
      val bindings = new AsyncChannelBindingsParser(YMapEntryLike(entry.value)).parse().asInstanceOf[ChannelBindings]
      endpoint.setWithoutId(EndPointModel.Bindings, bindings, Annotations(entry))
      AnnotationParser(endpoint, map).parseOrphanNode("bindings")
    }

    map.key(
      "tags",
      entry => {
        val tags = Async3TagsParser.parse(endpoint.id, entry)
        endpoint.setWithoutId(EndPointModel.Tags, AmfArray(tags, Annotations(entry.value)), Annotations(entry))
      }
    )

    map.key(
      "externalDocs",
      entry => {
        val docs = Async3ExternalDocsParser.parse(endpoint.id, entry.value)
        endpoint.setWithoutId(EndPointModel.Documentation, docs, Annotations(entry))
      }
    )

    // Runs after every field has been read, checking the map's keys against those allowed for a
    // channel before the annotations on the channel map are parsed.
    ctx.closedShape(endpoint, map, "channel")
    AnnotationParser(endpoint, map).parse()

    endpoint
  }
}
