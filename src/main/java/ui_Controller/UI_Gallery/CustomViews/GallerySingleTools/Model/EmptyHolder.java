package ui_Controller.UI_Gallery.CustomViews.GallerySingleTools.Model;

/**
 *  Holder without any state.
 */
public class EmptyHolder {
}
