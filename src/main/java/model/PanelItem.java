package model;

/**
 * One entry of a panel: its name, description and provider title.
 */
public interface PanelItem {

    String getName();

    String getDescription();

    String getProviderTitle();
}
