// Stand-in for the core transformation step.
package amf.core.client.scala.transform

import amf.core.client.scala.AMFGraphConfiguration
import amf.core.client.scala.errorhandling.AMFErrorHandler
import amf.core.client.scala.model.document.BaseUnit

abstract class TransformationStep() {
  def transform(model: BaseUnit, errorHandler: AMFErrorHandler, configuration: AMFGraphConfiguration): BaseUnit
}
