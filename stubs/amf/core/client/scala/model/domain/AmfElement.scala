// Stand-in for the core domain model.
package amf.core.client.scala.model.domain

import amf.core.internal.metamodel.Field
import amf.core.internal.parser.domain.{Annotations, Fields}

import scala.collection.mutable

abstract class AmfElement {
  def annotations: Annotations
}

case class AmfScalar(value: Any, annotations: Annotations = Annotations()) extends AmfElement {
  override def toString: String = String.valueOf(value)
}

case class AmfArray(values: Seq[AmfElement], annotations: Annotations = Annotations()) extends AmfElement {
  override def toString: String = values.mkString("[", ", ", "]")
}

abstract class AmfObject extends AmfElement {
  val fields     = new Fields
  var id: String = _

  def withId(value: String): this.type = { id = value; this }

  def setWithoutId(field: Field, value: AmfElement, annotations: Annotations = Annotations()): this.type = {
    fields.setWithoutId(field, value, annotations)
    this
  }

  def set(field: Field, value: String): this.type = setWithoutId(field, AmfScalar(value))

  override def toString: String = s"${getClass.getSimpleName}$fields"
}

/** Keeps `x-` extensions by key as custom domain properties. */
abstract class DomainElement extends AmfObject {
  /**
   * Unlike AMF's DomainElement, which keeps custom domain properties as a field holding domain
   * extensions, this stub holds them in a plain map by key outside `fields`.
   */
  val customDomainProperties = mutable.LinkedHashMap[String, AmfElement]()
}
