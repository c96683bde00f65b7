// Stand-in for the YAML node model, read from SnakeYAML's composed nodes.
package org.yaml.model

import java.io.StringReader

import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.nodes.{MappingNode, Node, ScalarNode, SequenceNode}

import scala.collection.JavaConverters._
import scala.reflect.ClassTag

/** Where a part starts: line from 1, column from 0. */
case class Location(sourceName: String, line: Int, column: Int)

trait YPart {
  def location: Location
}

case class YType(tag: String)

object YType {
  val Str  = YType("tag:yaml.org,2002:str")
  val Null = YType("tag:yaml.org,2002:null")
}

sealed trait YValue extends YPart

case class YScalar(text: String, location: Location) extends YValue

case class YSequence(nodes: Seq[YNode], location: Location) extends YValue

/** A mapping; duplicate keys are kept, in source order. */
case class YMap(entries: Seq[YMapEntry], location: Location) extends YValue

case class YMapEntry(key: YNode, value: YNode) extends YPart {
  def location: Location = key.location
}

case class YNode(value: YValue, tagType: YType) extends YPart {
  def location: Location = value.location

  def asScalar: Option[YScalar] = Some(value).collect { case s: YScalar => s }

  /** A string scalar's text, or the value itself, when it is a `T`. */
  def toOption[T](implicit tag: ClassTag[T]): Option[T] =
    tag.unapply(if (tagType == YType.Str) asScalar.get.text else value)

  def asOption[T: ClassTag]: Option[T] = toOption[T]

  def as[T](implicit tag: ClassTag[T]): T =
    toOption[T].getOrElse(throw new IllegalArgumentException(s"Expected ${tag.runtimeClass.getSimpleName} at $location"))

  override def toString: String = asScalar.map(_.text).getOrElse(value.toString)
}

object YNode {

  /** Parses YAML text into its root node. */
  def parse(sourceName: String, text: String): YNode = node(sourceName, new Yaml().compose(new StringReader(text)))

  private def node(sourceName: String, n: Node): YNode = {
    val location = Location(sourceName, n.getStartMark.getLine + 1, n.getStartMark.getColumn)
    val value = n match {
      case m: MappingNode =>
        YMap(m.getValue.asScala.map(t => YMapEntry(node(sourceName, t.getKeyNode), node(sourceName, t.getValueNode))), location)
      case s: SequenceNode => YSequence(s.getValue.asScala.map(node(sourceName, _)), location)
      case s: ScalarNode   => YScalar(s.getValue, location)
    }
    YNode(value, YType(n.getTag.getValue))
  }
}
