/*
 * Runs CanvasImageTaskXm's load-and-show path with its cache in the /huxing/ folder.
 */
package cq.magic.jmj.intent;

/**
 * CanvasImageTaskXm over the floor-plan images folder.
 */
public class CanvasImageTaskHx extends CanvasImageTaskXm {

	@Override
	protected String folder() {
		return "/huxing/";
	}
}
