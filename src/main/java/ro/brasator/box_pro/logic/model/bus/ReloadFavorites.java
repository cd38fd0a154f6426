package ro.brasator.box_pro.logic.model.bus;

/**
 * Bus signal that the favourite videos changed and the favourites list should reload.
 */
public class ReloadFavorites {

    public ReloadFavorites() {
    }
}
