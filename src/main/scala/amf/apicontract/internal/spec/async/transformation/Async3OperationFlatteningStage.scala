package amf.apicontract.internal.spec.async.transformation

import amf.apicontract.client.scala.model.domain.api.AsyncApi
import amf.apicontract.client.scala.model.domain.EndPoint
import amf.apicontract.internal.annotations.Async3FlattenedOperation
import amf.core.client.scala.AMFGraphConfiguration
import amf.core.client.scala.errorhandling.AMFErrorHandler
import amf.core.client.scala.model.document.{BaseUnit, Document}
import amf.core.client.scala.transform.TransformationStep

/**
  * Moves the operations of channels that are not at the root level into the matching root channel.
  */
class Async3OperationFlatteningStage extends TransformationStep() {

  /** Flatten operations under channels that are not at the root level */
  override def transform(
      model: BaseUnit,
      errorHandler: AMFErrorHandler,
      configuration: AMFGraphConfiguration
  ): BaseUnit = {
    model match {
      case doc: Document =>
        doc.encodes match {
          case api: AsyncApi =>
            api.operations.foreach { op =>
              // The marker stops a later run of this stage from processing an operation that was
              // already moved.
              if (op.annotations.find(classOf[Async3FlattenedOperation]).isEmpty) {
                val opChannel = op.channel
                if (opChannel != null) {
                  Async3OperationFlatteningStage.findRootChannel(api.endPoints, opChannel).foreach { rootChannel =>
                    val existing = rootChannel.operations
                    // Operations are matched by id, so an operation already listed on the root
                    // channel is not added a second time.
                    if (!existing.exists(_.id == op.id)) {
                      rootChannel.withOperations(existing :+ op)
                    }
                    // The marker is set even when nothing was appended, but only when a root
                    // channel was found.
                    op.annotations += Async3FlattenedOperation()
                  }
                }
              }
            }
            doc
          case _ => model
        }
      case _ => model
    }
  }
}

object Async3OperationFlatteningStage {

  /** Returns the root channel whose name or, failing that, path matches the given channel. */
  def findRootChannel(rootChannels: Seq[EndPoint], channel: EndPoint): Option[EndPoint] = {
    // A name match wins over a path match. A named channel with no root of that name still falls
    // back to its path, and the result is None when neither matches.
    val byName = channel.name.option().flatMap(n => rootChannels.find(_.name.option().contains(n)))
    byName.orElse(
      channel.path.option().flatMap(p => rootChannels.find(_.path.option().contains(p)))
    )
  }
}
