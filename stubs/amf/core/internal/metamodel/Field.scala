// Stand-in for the core metamodel field.
package amf.core.internal.metamodel

case class Field(name: String)
