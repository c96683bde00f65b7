package amf.shapes.internal.spec.common.parser

import amf.core.client.scala.model.domain.DomainElement
import amf.core.internal.parser.YMapOps
import amf.core.internal.parser.domain.{Annotations, ScalarNode}
import org.yaml.model.{YMap, YMapEntry, YNode, YPart}

import scala.language.implicitConversions

/** A map entry, or a node that stands where an entry would and has no key. */
class YMapEntryLike(val key: Option[YNode], val value: YNode, part: YPart) {
  def annotations: Annotations = Annotations(part)
  def asMap: YMap              = value.as[YMap]
}

object YMapEntryLike {
  implicit def apply(entry: YMapEntry): YMapEntryLike = new YMapEntryLike(Some(entry.key), entry.value, entry)
  def apply(node: YNode): YMapEntryLike               = new YMapEntryLike(None, node, node)
}

case class AnnotationParser(element: DomainElement, map: YMap) {

  /** Keeps each `x-` entry of the map as a custom domain property of the element. */
  def parse(): Unit =
    map.entries.filter(_.key.toString.startsWith("x-")).foreach { entry =>
      element.customDomainProperties(entry.key.toString) = ScalarNode(entry.value).text()
    }

  /** Does the same for the map under `key`. */
  def parseOrphanNode(key: String): Unit = map.key(key).flatMap(_.value.asOption[YMap]).foreach(AnnotationParser(element, _).parse())
}
