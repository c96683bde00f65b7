/*
 * Tests parsing of example/asyncapi.yaml into channels and servers. JUnit builds a new instance
 * per test, so each test gets a fresh handler, context and parse from the field initialisers. Each
 * test checks the printed form of the parsed elements or the errors the handler gathered. Only set
 * fields print, so a key missing from the file drops out of the expected string.
 */
package amf.apicontract

import amf.apicontract.client.scala.model.domain.Server
import amf.apicontract.internal.metamodel.domain.ServerModel
import amf.apicontract.internal.metamodel.domain.api.AsyncApiModel
import amf.apicontract.internal.spec.async.parser.context.AsyncWebApiContext
import amf.core.client.scala.errorhandling.AMFErrorHandler
import org.junit.Assert.assertEquals
import org.junit.Test

class Async3ParsersTest {
  private val eh      = new AMFErrorHandler
  /**
   * The context's location is only a name; the file actually read is the path given to parseAsync,
   * relative to the working directory.
   */
  private val ctx     = new AsyncWebApiContext("asyncapi.yaml", eh)
  private val api     = Example.parseAsync("example/asyncapi.yaml")(ctx)
  private val servers = api.fields.seq[Server](AsyncApiModel.Servers)

  @Test def parsesChannel(): Unit = {
    // Expects exactly two channels, in file order; the pattern throws otherwise.
    val Seq(signup, plain) = api.endPoints
    assertEquals(
      "EndPoint(name: userSignup, path: user/{userId}/signup, description: d, summary: s, title: User sign-up, " +
        "messages: [Message(name: UserSignedUp, title: First)], servers: [Server(name: production), Server(name: staging)], " +
        "parameters: [Parameter(name: userId, description: Id of the user)], bindings: ChannelBindings(bindings: [Binding(type: ws)]), " +
        "tags: [Tag(name: users)], externalDocs: CreativeWork(url: https://example.com/docs))",
      signup.toString
    )
    // The channel's x- keys become custom properties, compared here by their text.
    assertEquals(Map("x-binding-note" -> "kept", "x-owner" -> "team-a"), signup.customDomainProperties.mapValues(_.toString))
    // The channel parser is expected to register each channel in the context under its key.
    assertEquals(signup, ctx.declarations.channels("userSignup"))
    assertEquals("EndPoint(name: plain, path: plain)", plain.toString)
  }

  @Test def parsesServers(): Unit = {
    assertEquals(
      "Server(name: production, host: broker.example.com:5672, pathname: /v1, url: broker.example.com:5672/v1, description: d, " +
        "title: Production, summary: s, variables: [Parameter(name: port, description: Port, default: 5672)], protocol: amqp, " +
        "protocolVersion: 0.9.1, bindings: ServerBindings(bindings: [Binding(type: amqp)]), security: " +
        "[SecurityRequirement(name: userPassword), SecurityRequirement(name: httpApiKey)], tags: [Tag(name: prod)], " +
        "externalDocs: CreativeWork(url: https://example.com/servers))",
      servers.head.toString
    )
    assertEquals("Map(x-region -> eu)", servers.head.customDomainProperties.toString)
  }

  @Test def buildsServerUrlFromHostAndPathname(): Unit =
    // Expects exactly three servers after the first; option() gives None where no url was stored.
    assertEquals(Seq(None, Some("localhost:8080"), Some("/ws")), servers.tail.map(_.fields.str(ServerModel.Url).option()))

  @Test def reportsDuplicateMessagesComponentServersAndUnknownKeys(): Unit =
    assertEquals(
      Seq("duplicated-message-id 38", "async3-root-channel-servers-scope 41", "closed-shape 50", "closed-shape 21"),
      eh.results.map(r => s"${r.specification.id} ${r.location.line}")
    )
}
