/*
 * Converts a LoadResult of JSON text into a LoadResult of palettes for the consumer. On success it
 * also stores the parsed list on the repository.
 */
package app.design.repository;

import app.ads.request.LoadResult;
import app.ads.request.ResultStatus;
import app.common.callbacks.Consumer;
import app.template.model.Palette;

import java.util.List;

/**
 * Converts a json array into the list of palettes.
 */
public class PaletteListCallback implements Consumer<LoadResult<String>> {

    public final PaletteRepository repository;
    public final Consumer<LoadResult<List<Palette>>> callback;

    public PaletteListCallback(PaletteRepository repository, Consumer<LoadResult<List<Palette>>> callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void accept(LoadResult<String> result) {
        // The text is parsed twice, so the repository's list and the delivered list are separate
        // objects. On a parse failure both are null.
        if (result.status == ResultStatus.SUCCESS) repository.palettes = repository.parsePalettes(result.data);
        callback.accept(new LoadResult<>(result.status, repository.parsePalettes(result.data),null));

    }
}
