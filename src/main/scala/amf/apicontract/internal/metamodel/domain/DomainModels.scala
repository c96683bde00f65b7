/*
 * Field keys for each domain element, naming where parsers store values and where accessors read
 * them back. The string given to each Field is the name an element prints with, as the test
 * strings show. For example, EndPoint's Documentation prints as externalDocs.
 */
package amf.apicontract.internal.metamodel.domain

import amf.core.internal.metamodel.Field

object EndPointModel {
  val Name          = Field("name")
  /**
   * Holds the channel's address, for example user/{userId}/signup in the parser test.
   */
  val Path          = Field("path")
  val Title         = Field("title")
  val Summary       = Field("summary")
  val Description   = Field("description")
  val Messages      = Field("messages")
  val Servers       = Field("servers")
  val Parameters    = Field("parameters")
  val Bindings      = Field("bindings")
  val Tags          = Field("tags")
  val Documentation = Field("externalDocs")
  /**
   * Not among the channel keys that closedShape accepts, so it is never read from YAML; it is
   * filled after parsing by withOperations or by the flattening stage.
   */
  val Operations    = Field("operations")
}

object ServerModel {
  val Name            = Field("name")
  val Host            = Field("host")
  val Pathname        = Field("pathname")
  /**
   * Not a key of the server object either; the test expects it built from host and pathname, so
   * broker.example.com:5672 and /v1 give broker.example.com:5672/v1.
   */
  val Url             = Field("url")
  val Protocol        = Field("protocol")
  val ProtocolVersion = Field("protocolVersion")
  val Title           = Field("title")
  val Summary         = Field("summary")
  val Description     = Field("description")
  /**
   * Holds Parameter elements, the same type AsyncParameterParser builds for channel parameters.
   */
  val Variables       = Field("variables")
  val Security        = Field("security")
  val Bindings        = Field("bindings")
  val Tags            = Field("tags")
  val Documentation   = Field("externalDocs")
}

object OperationModel {
  val Name    = Field("name")
  val Channel = Field("channel")
  val Reply   = Field("reply")
}

object OperationReplyModel {
  val Channel = Field("channel")
}

object MessageModel {
  val Name  = Field("name")
  val Title = Field("title")
}

object ParameterModel {
  val Name        = Field("name")
  val Description = Field("description")
  val Default     = Field("default")
}

object TagModel {
  val Name   = Field("name")
  val Parent = Field("parent")
}

object CreativeWorkModel {
  val Url = Field("url")
}

object SecurityRequirementModel {
  val Name = Field("name")
}

object BindingsModel {
  val Bindings = Field("bindings")
}

object BindingModel {
  val Type = Field("type")
}

object PayloadModel {
  val Name   = Field("name")
  val Schema = Field("schema")
}
