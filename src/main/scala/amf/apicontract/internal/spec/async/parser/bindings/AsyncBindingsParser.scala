/*
 * Turns an AsyncAPI bindings map into a bindings element holding one Binding per protocol key,
 * with the key text as the binding's type. Each subclass picks the container by passing its
 * constructor: ChannelBindings for channels, ServerBindings for servers. For example, a map with
 * keys ws and x-note gives ChannelBindings(bindings: [Binding(type: ws)]).
 */
package amf.apicontract.internal.spec.async.parser.bindings

import amf.apicontract.client.scala.model.domain.bindings.{Binding, ChannelBindings, ServerBindings}
import amf.apicontract.internal.metamodel.domain.{BindingModel, BindingsModel}
import amf.core.client.scala.model.domain.{AmfArray, DomainElement}
import amf.core.internal.parser.domain.{Annotations, ScalarNode}
import amf.shapes.internal.spec.common.parser.YMapEntryLike

/** One binding per protocol key; `x-` keys are left to the AnnotationParser. */
abstract class AsyncBindingsParser(entryLike: YMapEntryLike, bindings: Annotations => DomainElement) {

  def parse(): DomainElement = {
    val map = entryLike.asMap
    val items = map.entries.filterNot(_.key.toString.startsWith("x-")).map { entry =>
      Binding(Annotations(entry)).setWithoutId(BindingModel.Type, ScalarNode(entry.key).string(), Annotations(entry.key))
    }
    // The container is annotated with the whole entry and its list with the map alone, so errors
    // can point at either.
    bindings(entryLike.annotations).setWithoutId(BindingsModel.Bindings, AmfArray(items, Annotations(map)))
  }
}

class AsyncChannelBindingsParser(entryLike: YMapEntryLike) extends AsyncBindingsParser(entryLike, ChannelBindings)

case class AsyncServerBindingsParser(entryLike: YMapEntryLike) extends AsyncBindingsParser(entryLike, ServerBindings)
