// Stand-in for the core error handler.
package amf.core.client.scala.errorhandling

import amf.core.client.scala.model.domain.AmfObject
import org.yaml.model.Location

import scala.collection.mutable

case class ValidationSpecification(id: String, message: String)

case class AMFValidationResult(level: String, specification: ValidationSpecification, element: AmfObject, message: String, location: Location)

class AMFErrorHandler {
  val results = mutable.ListBuffer[AMFValidationResult]()

  def violation(specification: ValidationSpecification, element: AmfObject, message: String, location: Location): Unit =
    results += AMFValidationResult("Violation", specification, element, message, location)

  def warning(specification: ValidationSpecification, element: AmfObject, message: String, location: Location): Unit =
    results += AMFValidationResult("Warning", specification, element, message, location)
}
