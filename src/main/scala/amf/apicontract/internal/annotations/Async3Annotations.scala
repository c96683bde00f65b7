package amf.apicontract.internal.annotations

import amf.core.internal.parser.domain.Annotation

/** Marks an operation that the flattening stage has placed in its root channel. */
case class Async3FlattenedOperation() extends Annotation

/** Marks a payload declared under `components/mediaTypes` with its declared name. */
case class MediaTypeDeclaration(name: String) extends Annotation
