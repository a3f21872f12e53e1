/*
 * ModeCommand subclass whose only member is IntPair, a holder for two ints that has no setters and
 * exposes them through getFirst and getSecond.
 */
package GeneralFunction.event.command.mode.params;

import GeneralFunction.event.command.mode.ModeCommand;

public class ModeParams extends ModeCommand{
	
	/**
	 * Integer pair
	 */
	public static class IntPair{
		
		private int first;
		private int second;
		
		public IntPair(int first, int second){
			this.first = first;
			this.second = second;
		}
		
		public int getFirst(){
			return this.first;
		}
		
		public int getSecond(){
			return this.second;
		}
		
	}
}
