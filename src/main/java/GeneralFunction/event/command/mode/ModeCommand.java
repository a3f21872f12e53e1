/*
 * Subclass of Command that adds no members; ModeParams extends it.
 */
package GeneralFunction.event.command.mode;

import GeneralFunction.event.command.Command;

public class ModeCommand extends Command{
}
