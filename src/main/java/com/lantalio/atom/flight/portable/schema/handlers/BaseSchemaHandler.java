/*
 * Empty abstract base for handlers; it adds nothing to SchemaHandler's single handle method.
 */
package com.lantalio.atom.flight.portable.schema.handlers;

import com.lantalio.atom.flight.portable.schema.SchemaHandler;

public abstract class BaseSchemaHandler implements SchemaHandler {
}
