// Parses an AsyncAPI 3.0 file and an OpenAPI 3.2 file, runs the two AsyncAPI 3.0 stages, and prints what each gives.
package amf.apicontract

import java.nio.file.{Files, Paths}

import amf.apicontract.client.scala.model.domain.api.AsyncApi
import amf.apicontract.client.scala.model.domain.{EndPoint, Operation, OperationReply}
import amf.apicontract.internal.metamodel.domain.EndPointModel
import amf.apicontract.internal.metamodel.domain.api.AsyncApiModel
import amf.apicontract.internal.spec.async.parser.context.AsyncWebApiContext
import amf.apicontract.internal.spec.async.parser.domain.v3._
import amf.apicontract.internal.spec.async.transformation._
import amf.apicontract.internal.spec.oas.parser.context.OasWebApiContext
import amf.apicontract.internal.spec.oas.parser.document.Oas32DocumentParser
import amf.core.client.scala.AMFGraphConfiguration
import amf.core.client.scala.errorhandling.AMFErrorHandler
import amf.core.client.scala.model.document.Document
import amf.core.client.scala.model.domain.AmfArray
import amf.core.internal.parser._
import org.yaml.model.{YMap, YNode}

object Example {

  /**
   * Reads the whole file as UTF-8 text and parses it into one YAML node; a missing file makes
   * Files.readAllBytes throw.
   */
  def read(file: String): YNode = YNode.parse(file, new String(Files.readAllBytes(Paths.get(file)), "UTF-8"))

  def operation(name: String, channel: String, replyOn: String): Operation =
    // The operation's id and name are both the given name. Its channel and its reply channel are
    // new EndPoints carrying only a name, so the flattening stage can only match them to parsed
    // channels by name.
    Operation().withId(name).withName(name).withChannel(EndPoint().set(EndPointModel.Name, channel))
      .withReply(OperationReply().withChannel(EndPoint().set(EndPointModel.Name, replyOn)))

  /** Parses the root `channels` and `servers` of an AsyncAPI 3.0 file into an AsyncApi. */
  def parseAsync(file: String)(implicit ctx: AsyncWebApiContext): AsyncApi = {
    val root     = read(file).as[YMap]
    val api      = AsyncApi()
    // Option.get throws when the file has no channels key; flatMap keeps only the channels the
    // parser returns.
    val channels = root.key("channels").get.value.as[YMap].entries.flatMap(new Async3ChannelParser(_, "api", Nil).parse())
    // Its parse stores the servers on api rather than returning them, as the parser test reads
    // them back from api's fields; get throws without a servers key.
    new Async3ServersParser(root.key("servers").get.value.as[YMap], api).parse()
    api.setWithoutId(AsyncApiModel.EndPoints, AmfArray(channels))
  }

  def main(args: Array[String]): Unit = {
    // Throws a MatchError unless there are exactly two arguments: the AsyncAPI path, then the
    // OpenAPI path.
    val Array(asyncFile, oasFile) = args
    // One handler collects errors from both parses and both stages, and the last line prints them
    // together.
    val eh                        = new AMFErrorHandler
    val api                       = parseAsync(asyncFile)(new AsyncWebApiContext(asyncFile, eh))
    // `send` on userSignup replies on plain, where `answer` replies on userSignup: a reply loop.
    api.setWithoutId(AsyncApiModel.Operations, AmfArray(Seq(operation("send", "userSignup", "plain"), operation("answer", "plain", "userSignup"))))
    val document = Document(api)
    // Flattening runs first so send and answer sit in the parsed userSignup and plain channels;
    // the cycle tests set those channel lists by hand before detection.
    Seq(new Async3OperationFlatteningStage(), new Async3ReplyCycleDetectionStage())
      .foreach(_.transform(document, eh, new AMFGraphConfiguration))
    api.endPoints.foreach(c => println(s"Channel: $c ${c.customDomainProperties}"))
    println(s"Servers: ${api.fields.get(AsyncApiModel.Servers).get}")

    val oasCtx = new OasWebApiContext(oasFile, eh)
    val oas    = Oas32DocumentParser(Root(oasFile, read(oasFile)))(oasCtx).parseDocument()
    // Prints an empty base URI when the parser set no $self.
    println(s"OpenAPI: ${oas.encodes}, base URI ${oasCtx.selfBaseUri.getOrElse("")}")
    println(s"Declarations: ${oas.declares.mkString(", ")}")
    eh.results.foreach(r => println(s"${r.level} ${r.specification.id} at line ${r.location.line}: ${r.message}"))
  }
}
