// Stand-in for the core list of specifications.
package amf.core.internal.remote

case class Spec(id: String)

object Spec {
  val OAS31 = Spec("OAS 3.1")
  val OAS32 = Spec("OAS 3.2")
}
