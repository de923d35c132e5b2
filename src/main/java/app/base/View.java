package app.base;

/**
 * The view side of a screen contract that shows the data of a model.
 *
 * @param <M> the model of the screen
 */
public interface View<M extends Model> {

    /**
     * Hands the view its model; the view keeps it for the lifetime of the screen.
     */
    void bindModel(M model);
}
