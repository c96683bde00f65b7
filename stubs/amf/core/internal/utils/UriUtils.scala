// Stand-in for the core URI helpers.
package amf.core.internal.utils

import java.net.URI

object UriUtils {
  def resolveRelativeTo(base: String, uri: String): String = new URI(base).resolve(uri).toString
}
