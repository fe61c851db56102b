/*
 * Stand-in for the modified PhotoView library's photo tap listener (upstream
 * uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener, here without parameters), under the
 * package and name the code calls it by (c.a.a.a.g). Written for this project.
 */
package c.a.a.a;

public interface g {
    /**
     * Called on a single tap on the image.
     */
    void a();
}
