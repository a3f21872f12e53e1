/*
 * Empty base class with no members, extended by ModeCommand.
 */
package GeneralFunction.event.command;

public class Command {
}
