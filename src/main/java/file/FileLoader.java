package file;

import g0.o0_2;

import java.io.File;

import ma.j_2;
import ma.k_2;

import app.loader.t_2;

/**
 * Handles every File model; size and options are not passed on to the fetcher.
 */
public class FileLoader implements k_2<File, File> {

    @Override
    public t_2<File> b(@o0_2 File model, int width, int height, @o0_2 j_2 options) {
        return new FileFetcher(model);
    }

    @Override
    public boolean a(@o0_2 File model, @o0_2 j_2 options) {
        // Every file is accepted, so this loader never declines a model.
        return true;
    }
}
