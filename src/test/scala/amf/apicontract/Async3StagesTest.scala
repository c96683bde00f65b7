/*
 * Tests the two AsyncAPI 3.0 transformation stages on hand-built models. Each run wraps the root
 * channels a and b and the given operations in a fresh AsyncApi and Document. Within a test the
 * same channels are reused, so operations a stage adds to them stay there. Flattening is expected
 * to move each operation into the root channel matching its channel by name, else by path, and to
 * mark it. Cycle detection is expected to report the operations on a reply loop.
 */
package amf.apicontract

import amf.apicontract.client.scala.model.domain.api.AsyncApi
import amf.apicontract.client.scala.model.domain.{EndPoint, Operation, OperationReply}
import amf.apicontract.internal.annotations.Async3FlattenedOperation
import amf.apicontract.internal.metamodel.domain.EndPointModel
import amf.apicontract.internal.metamodel.domain.api.AsyncApiModel
import amf.apicontract.internal.spec.async.transformation._
import amf.core.client.scala.AMFGraphConfiguration
import amf.core.client.scala.errorhandling.AMFErrorHandler
import amf.core.client.scala.model.document.Document
import amf.core.client.scala.model.domain.AmfArray
import amf.core.client.scala.transform.TransformationStep
import org.junit.Assert.assertEquals
import org.junit.Test

class Async3StagesTest {
  private val (a, b) = (channel("a", "/a"), channel("b", "/b"))
  private val eh     = new AMFErrorHandler

  private def channel(name: String, path: String) = EndPoint().set(EndPointModel.Name, name).set(EndPointModel.Path, path)

  /**
   * Leaving replyOn out gives a reply with a null channel, meaning an operation that replies
   * nowhere.
   */
  private def op(name: String, on: EndPoint, replyOn: EndPoint = null) =
    Operation().withId(name).withName(name).withChannel(on).withReply(OperationReply().withChannel(replyOn))

  /**
   * True for each operation that carries the flattening annotation.
   */
  private def flattened(ops: Operation*) = ops.map(_.annotations.find(classOf[Async3FlattenedOperation]).nonEmpty)

  private def run(stage: TransformationStep, ops: Operation*) = {
    val api = AsyncApi().setWithoutId(AsyncApiModel.EndPoints, AmfArray(Seq(a, b)))
    // The transform result is ignored; tests inspect the channels, the annotations and the
    // handler.
    stage.transform(Document(api.setWithoutId(AsyncApiModel.Operations, AmfArray(ops))), eh, new AMFGraphConfiguration)
  }

  @Test def flattensOperationsIntoRootChannels(): Unit = {
    // byName runs on a channel named a with path /other, so it can only match a by name; byPath is
    // named other with path /b, so it can only match b by path.
    val (byName, byPath) = (op("byName", channel("a", "/other")), op("byPath", channel("other", "/b")))
    run(new Async3OperationFlatteningStage, byName, byPath)
    assertEquals((Seq(byName), Seq(byPath), Seq(true, true)), (a.operations, b.operations, flattened(byName, byPath)))
  }

  @Test def flatteningPrefersNameLeavesUnmatchedAndAddsOnce(): Unit = {
    // nameOverPath is named b but has path /a, so it tests that a name match beats a path match.
    // unmatched fits no root channel. listed is already in a.
    val (nameOverPath, unmatched, listed) = (op("n", channel("b", "/a")), op("u", channel("u", "/u")), op("l", a))
    a.withOperations(Seq(listed))
    (1 to 2).foreach(_ => run(new Async3OperationFlatteningStage, nameOverPath, unmatched, listed))
    // listed is marked even though it was already in a, while unmatched stays unmarked.
    assertEquals((Seq(listed), Seq(nameOverPath), Seq(false, true)), (a.operations, b.operations, flattened(unmatched, listed)))
  }

  @Test def warnsAboutReplyCycles(): Unit = {
    val (send, answer) = (op("send", a, b), op("answer", b, a))
    a.withOperations(Seq(send))
    b.withOperations(Seq(answer))
    run(new Async3ReplyCycleDetectionStage, send, answer)
    // Expects one warning per operation on the loop, send first.
    assertEquals(Seq(send, answer), eh.results.map(_.element))
  }

  @Test def noWarningWithoutALoop(): Unit = {
    // `send` and `other` both reach `answer`, which replies nowhere.
    val (send, other, answer) = (op("send", a, b), op("other", a, b), op("answer", b))
    a.withOperations(Seq(send, other))
    b.withOperations(Seq(answer))
    run(new Async3ReplyCycleDetectionStage, send, other, answer)
    assertEquals(Nil, eh.results)
  }
}
