package amf.apicontract.internal.spec.async.transformation

import amf.apicontract.client.scala.model.domain.api.AsyncApi
import amf.apicontract.client.scala.model.domain.{EndPoint, Operation}
import amf.apicontract.internal.validation.definitions.ParserSideValidations
import amf.core.client.scala.AMFGraphConfiguration
import amf.core.client.scala.errorhandling.AMFErrorHandler
import amf.core.client.scala.model.document.{BaseUnit, Document}
import amf.core.client.scala.transform.TransformationStep

/**
  * Reports a warning in case there is an operation with a reply channel that can eventually result in a cycle.
  */
class Async3ReplyCycleDetectionStage extends TransformationStep() {

  override def transform(
      model: BaseUnit,
      errorHandler: AMFErrorHandler,
      configuration: AMFGraphConfiguration
  ): BaseUnit = {
    model match {
      case doc: Document =>
        doc.encodes match {
          case api: AsyncApi =>
            // check each operation independently for reply cycles
            api.operations.foreach(op => detect(op, Set.empty, api.endPoints, errorHandler))
            doc
          case _ => model
        }
      case _ => model
    }
  }

  /** Detect a reply cycle originating in the specified operation */
  private def detect(op: Operation, visited: Set[String], rootChannels: Seq[EndPoint], eh: AMFErrorHandler): Unit = {
    // The visited set holds the ids on the current reply chain. Meeting one again means the chain
    // loops. The warning names the repeated operation, and the recursion stops there, so it always
    // terminates.
    if (visited.contains(op.id)) {
      eh.warning(
        ParserSideValidations.Async3ReplyCycle,
        op,
        s"Possible reply cycle involving operation '${op.name.value()}'",
        op.annotations.sourceLocation
      )
    } else {
      // follow every operation of the reply's root channel recursively
      val reply = op.reply
      if (reply != null) {
        val replyChannel = reply.channel
        if (replyChannel != null) {
          Async3OperationFlatteningStage.findRootChannel(rootChannels, replyChannel).foreach { root =>
            // An immutable set is extended for each branch, so sibling branches do not share ids.
            // Two chains that reach the same operation without a loop produce no warning.
            root.operations.foreach(next => detect(next, visited + op.id, rootChannels, eh))
          }
        }
      }
    }
  }
}
