// Stand-in for the core model's string field view.
package amf.core.client.scala.model

class StrField(v: Option[String]) {
  def option(): Option[String] = v
  def value(): String          = v.orNull
}
