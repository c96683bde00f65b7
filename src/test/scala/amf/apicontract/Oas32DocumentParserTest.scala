/*
 * Tests the OpenAPI 3.2 document parser on example/openapi.yaml and on two inline documents. Every
 * parse in a test shares one context whose location is an https URL, so relative $self values
 * resolve against it. Declarations gathered in that context carry over between parses. The checks
 * cover the printed WebApi and declarations, tag parent errors with their lines, and $self
 * resolution.
 */
package amf.apicontract

import amf.apicontract.internal.annotations.MediaTypeDeclaration
import amf.apicontract.internal.spec.oas.parser.context.OasWebApiContext
import amf.apicontract.internal.spec.oas.parser.document.Oas32DocumentParser
import amf.core.client.scala.errorhandling.AMFErrorHandler
import amf.core.internal.parser.Root
import org.junit.Assert.assertEquals
import org.junit.Test
import org.yaml.model.YNode

class Oas32DocumentParserTest {
  private val eh  = new AMFErrorHandler
  private val ctx = new OasWebApiContext("https://example.com/apis/root.yaml", eh)

  private def parse(root: YNode) = Oas32DocumentParser(Root(ctx.rootContextDocument, root))(ctx)

  /**
   * A def, so each call rereads the file and builds a new parser.
   */
  private def sample = parse(Example.read("example/openapi.yaml"))

  @Test def parsesDocument(): Unit = {
    val parser   = sample
    val document = parser.parseDocument()
    assertEquals(
      "WebApi(tags: [Tag(name: pets), Tag(name: cats, parent: pets), Tag(name: a, parent: b), Tag(name: b, parent: c), " +
        "Tag(name: c, parent: b), Tag(name: orphan, parent: missing)], $self: https://example.com/apis/petstore.yaml)",
      document.encodes.toString
    )
    assertEquals(
      "Payload(name: PetJson, schema: #/components/schemas/Pet), Payload(name: PlainText, schema: string)",
      document.declares.mkString(", ")
    )
    // The document's declarations must be exactly the context's declared values, in the same
    // order.
    assertEquals(document.declares, ctx.declarations.declared.values.toList)
    assertEquals(Seq("PetJson", "PlainText"), document.declares.map(_.annotations.find(classOf[MediaTypeDeclaration]).get.name))
    // Exactly one declaration key is expected to be recorded, mediaTypes.
    assertEquals(Seq("mediaTypes"), parser.declarationKeys.map(_.entry.key.toString))
  }

  @Test def reportsUnknownAndCyclicTagParents(): Unit = {
    sample.parseDocument()
    // Expects three cyclic-parent errors, for a, b and c, whose parent chain loops between b and
    // c, and one for orphan's unknown parent. The unknown-parent error comes first.
    assertEquals(
      Seq("unknown-tag-parent 9", "cyclic-tag-parent 6", "cyclic-tag-parent 7", "cyclic-tag-parent 8"),
      eh.results.map(r => s"${r.specification.id} ${r.location.line}")
    )
  }

  @Test def resolvesSelfAgainstTheDocument(): Unit = {
    parse(YNode.parse("relative.yaml", "$self: v2/api.yaml")).parseDocument()
    assertEquals(Some("https://example.com/apis/v2/api.yaml"), ctx.selfBaseUri)
    // Reset because the context is shared, so the next assertion can only pass if that parse
    // leaves selfBaseUri unset.
    ctx.selfBaseUri = None
    // A $self made only of whitespace leaves selfBaseUri unset.
    parse(YNode.parse("blank.yaml", "$self: ' '")).parseDocument()
    assertEquals(None, ctx.selfBaseUri)
  }
}
