// Stand-in for the dialect parser's declaration key.
package amf.aml.internal.parse.common

import org.yaml.model.YMapEntry

case class DeclarationKey(entry: YMapEntry)
