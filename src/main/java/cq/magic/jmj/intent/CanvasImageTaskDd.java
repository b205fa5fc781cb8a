/*
 * Runs CanvasImageTaskXm's load-and-show path with its cache in the /dtai/ folder.
 */
package cq.magic.jmj.intent;

/**
 * CanvasImageTaskXm over the news images folder.
 */
public class CanvasImageTaskDd extends CanvasImageTaskXm {

	@Override
	protected String folder() {
		return "/dtai/";
	}
}
