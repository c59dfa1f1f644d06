/*
 * An empty class with no fields, constructors or methods at all.
 */
package com.rensatra.tick.Beans;

public class IndicesBean
{
}
