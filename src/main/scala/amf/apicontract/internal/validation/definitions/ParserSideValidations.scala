/*
 * Validation ids reported through the error handler; tests match these ids together with the line
 * of the reported node.
 */
package amf.apicontract.internal.validation.definitions

import amf.core.client.scala.errorhandling.ValidationSpecification

object ParserSideValidations {
  val ClosedShapeSpecification      = ValidationSpecification("closed-shape", "Unknown property")
  val DuplicatedMessageId           = ValidationSpecification("duplicated-message-id", "Duplicated message id")
  val Async3RootChannelServersScope = ValidationSpecification("async3-root-channel-servers-scope", "Not a root server")
  val Async3ReplyCycle              = ValidationSpecification("async3-reply-cycle", "Reply cycle")
  val UnknownTagParent              = ValidationSpecification("unknown-tag-parent", "Unknown tag parent")
  val CyclicTagParent               = ValidationSpecification("cyclic-tag-parent", "Cyclic tag parent")
}
