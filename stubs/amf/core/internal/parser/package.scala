// Stand-in for the core parser support.
package amf.core.internal

import org.yaml.model.{YMap, YMapEntry, YNode}

package object parser {

  case class Root(location: String, parsed: YNode)

  implicit class YMapOps(map: YMap) {

    def key(name: String): Option[YMapEntry] = map.entries.find(_.key.toString == name)

    def key(name: String, fn: YMapEntry => Unit): Unit = key(name).foreach(fn)
  }
}
