// Stand-in for the core parser's annotations, scalar node and fields.
package amf.core.internal.parser.domain

import amf.core.client.scala.model.StrField
import amf.core.client.scala.model.domain.{AmfArray, AmfElement, AmfScalar}
import amf.core.internal.metamodel.Field
import org.yaml.model.{Location, YNode, YPart}

import scala.collection.mutable

trait Annotation

case class Inferred() extends Annotation

case class Synthesized() extends Annotation

class Annotations(val sourceLocation: Location) {
  private val annotations = mutable.ListBuffer[Annotation]()

  def +=(annotation: Annotation): this.type = { annotations += annotation; this }

  def find[T <: Annotation](clazz: Class[T]): Option[T] = annotations.collectFirst { case a if clazz.isInstance(a) => clazz.cast(a) }
}

object Annotations {
  def apply(): Annotations            = new Annotations(Location("", 0, 0))
  def apply(part: YPart): Annotations = new Annotations(part.location)
  def inferred(): Annotations         = Annotations() += Inferred()
  def synthesized(): Annotations      = Annotations() += Synthesized()
}

case class ScalarNode(node: YNode) {
  def text(): AmfScalar   = AmfScalar(node.toString, Annotations(node))
  def string(): AmfScalar = text()
}

class Fields {
  private val values = mutable.LinkedHashMap[Field, AmfElement]()

  /**
   * The annotations argument is ignored in this stub and only the value is stored, unlike AMF's
   * Fields, which keeps the annotations together with the value.
   */
  def setWithoutId(field: Field, value: AmfElement, annotations: Annotations = Annotations()): Unit = values(field) = value

  def get(field: Field): Option[AmfElement] = values.get(field)

  def str(field: Field): StrField = new StrField(get(field).map(_.toString))

  def obj[T](field: Field): T = get(field).orNull.asInstanceOf[T]

  def seq[T](field: Field): Seq[T] = get(field).map(_.asInstanceOf[AmfArray].values.asInstanceOf[Seq[T]]).getOrElse(Nil)

  override def toString: String = values.map { case (f, v) => s"${f.name}: $v" }.mkString("(", ", ", ")")
}
