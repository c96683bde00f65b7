/*
 * Parses AsyncAPI 3 server entries into Server domain models. The servers parser only swaps in a
 * version-3 server parser, giving it the API id as parent. That parser first builds the server
 * from its entry key, host and pathname. It then reads the optional fields in a fixed sequence,
 * handing variables, bindings, security, tags and external docs to their own parsers. Last, it
 * parses annotations and runs the closed-shape check over the server map.
 */
package amf.apicontract.internal.spec.async.parser.domain.v3

import amf.apicontract.client.scala.model.domain.Server
import amf.apicontract.client.scala.model.domain.api.AsyncApi
import amf.apicontract.internal.metamodel.domain.ServerModel
import amf.apicontract.internal.spec.async.parser.bindings.AsyncServerBindingsParser
import amf.apicontract.internal.spec.async.parser.context.AsyncWebApiContext
import amf.apicontract.internal.spec.async.parser.domain.AsyncServersParser
import amf.apicontract.internal.spec.oas.parser.domain.OasLikeServerParser
import amf.core.client.scala.model.domain.{AmfArray, AmfScalar}
import amf.core.internal.parser.domain.{Annotations, ScalarNode}
import amf.shapes.internal.spec.common.parser.{AnnotationParser, YMapEntryLike}
import org.yaml.model.YMap
import amf.core.internal.parser._

class Async3ServersParser(map: YMap, api: AsyncApi)(implicit override val ctx: AsyncWebApiContext)
    extends AsyncServersParser(map, api) {

  /**
   * Every server entry is parsed with the version-3 parser, and the API's id is passed as its
   * parent.
   */
  override protected def serverParser(entryLike: YMapEntryLike): OasLikeServerParser =
    new Async3ServerParser(api.id, entryLike)
}

class Async3ServerParser(parent: String, entryLike: YMapEntryLike)(implicit override val ctx: AsyncWebApiContext)
    extends OasLikeServerParser(parent, entryLike) {

  override def parse(): Server = {
    // The server is built first because the variables and tags steps below pass server.id to their
    // parsers.
    val server = build3Server()

    map.key("description", FieldOps(ServerModel.Description).in(server))
    map.key("title", FieldOps(ServerModel.Title).in(server))
    map.key("summary", FieldOps(ServerModel.Summary).in(server))

    map.key(
      "variables",
      entry => {
        // Each variable is parsed by the context's version-3 factory, in the order its entries
        // appear in the map.
        val variables = entry.value.as[YMap].entries.map(ctx.factory_3.serverVariableParser(_, server.id).parse())
        server.setWithoutId(ServerModel.Variables, AmfArray(variables, Annotations(entry.value)), Annotations(entry))
      }
    )

    map.key("protocol", FieldOps(ServerModel.Protocol).in(server))
    map.key("protocolVersion", FieldOps(ServerModel.ProtocolVersion).in(server))

    map.key(
      "bindings",
      entry => {
        val bindings = AsyncServerBindingsParser(YMapEntryLike(entry.value)).parse()
        server.setWithoutId(ServerModel.Bindings, bindings, Annotations(entry))
        // Once bindings are set, extension annotations found inside the bindings node are attached
        // to the server.
        AnnotationParser(server, map).parseOrphanNode("bindings")
      }
    )

    map.key(
      "security",
      entry => {
        Async3SecurityParser.parse(entry, ServerModel.Security, server)
      }
    )

    map.key(
      "tags",
      entry => {
        val tags = Async3TagsParser.parse(server.id, entry)
        server.setWithoutId(ServerModel.Tags, AmfArray(tags, Annotations(entry.value)), Annotations(entry))
      }
    )
    map.key(
      "externalDocs",
      entry => {
        val docs = Async3ExternalDocsParser.parse(server.id, entry.value)
        server.setWithoutId(ServerModel.Documentation, docs, Annotations(entry))
      }
    )

    AnnotationParser(server, map).parse()
    // The server map's keys are checked against the server shape, after every known field has been
    // read.
    ctx.closedShape(server, map, "server")

    server
  }

  private def build3Server(): Server = {
    val s = Server(entryLike.annotations)
    entryLike.key.foreach(k => s.setWithoutId(ServerModel.Name, ScalarNode(k).string()))
    val hostEntry     = map.key("host")
    val pathnameEntry = map.key("pathname")
    hostEntry.foreach(e =>
      s.setWithoutId(ServerModel.Host, AmfScalar(e.value.as[String], Annotations(e.value)), Annotations(e))
    )
    pathnameEntry.foreach(e =>
      s.setWithoutId(ServerModel.Pathname, AmfScalar(e.value.as[String], Annotations(e.value)), Annotations(e))
    )
    // A missing or non-string value counts as empty here, so the URL is built from whatever parts
    // are present.
    val host     = hostEntry.flatMap(_.value.toOption[String]).getOrElse("")
    val pathname = pathnameEntry.flatMap(_.value.toOption[String]).getOrElse("")
    // For example, host "broker.io" and pathname "/v1" give "broker.io/v1". With neither present,
    // the URL is empty and is not set.
    val url      = s"$host$pathname"
    if (url.nonEmpty) s.setWithoutId(ServerModel.Url, AmfScalar(url, Annotations.synthesized()), Annotations.synthesized())
    s
  }
}
