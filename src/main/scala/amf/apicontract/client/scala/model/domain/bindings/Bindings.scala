/*
 * Binding containers for channels and servers, each holding the Binding elements that
 * AsyncBindingsParser builds, one per protocol key.
 */
package amf.apicontract.client.scala.model.domain.bindings

import amf.core.client.scala.model.domain.DomainElement
import amf.core.internal.parser.domain.Annotations

case class ChannelBindings(annotations: Annotations) extends DomainElement

case class ServerBindings(annotations: Annotations) extends DomainElement

case class Binding(annotations: Annotations) extends DomainElement
