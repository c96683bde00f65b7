// Stand-in for the core document model.
package amf.core.client.scala.model.document

import amf.core.client.scala.model.domain.DomainElement

abstract class BaseUnit

case class Document(encodes: DomainElement, declares: Seq[DomainElement] = Nil) extends BaseUnit
