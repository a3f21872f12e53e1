/*
 * Reads one category's Gallery from the shared DatabaseAPI instance each time the page presenter
 * asks for it.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomViewPager.model;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.Gallery;

public class GalleryRepository {
    private DatabaseAPI database;

    public GalleryRepository() {
        database = DatabaseAPI.getInstance();
    }

    public Gallery getGallery(int category) {
        return database.getGallery(category);
    }
}
