/*
 * Field keys for WebApi and AsyncApi; AsyncApi endpoints are stored and printed under the name
 * channels.
 */
package amf.apicontract.internal.metamodel.domain.api

import amf.core.internal.metamodel.Field

object WebApiModel {
  val Tags = Field("tags")
  val Self = Field("$self")
}

object AsyncApiModel {
  val EndPoints  = Field("channels")
  val Operations = Field("operations")
  val Servers    = Field("servers")
}
