// Stand-in for the core configuration.
package amf.core.client.scala

class AMFGraphConfiguration
