package amf.apicontract.internal.spec.common.parser

import amf.core.client.scala.model.domain.AmfObject
import amf.core.internal.metamodel.Field
import amf.core.internal.parser.domain.{Annotations, ScalarNode}
import org.yaml.model.YMapEntry

trait SpecParserOps {

  case class FieldOps(field: Field) {

    /** Sets the scalar of an entry as this field of the element. */
    def in(element: AmfObject): YMapEntry => Unit =
      entry => element.setWithoutId(field, ScalarNode(entry.value).text(), Annotations(entry))
  }
}
