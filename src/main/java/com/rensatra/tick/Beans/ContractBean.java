/*
 * Declares nothing of its own: no fields, constructors or methods.
 */
package com.rensatra.tick.Beans;

public class ContractBean
{
}
