package com.quavodor.chat.modules.dashboard.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

/**
 * One reason a user can give with a chat rating, cached in table "rate_option" keyed by the
 * server's numeric option id. rateCategoryName is the star level it belongs to ("star1".."star5").
 */
@DatabaseTable(tableName = "rate_option")
public class RateData extends AppData {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String rateCategoryName;

    @DatabaseField
    private String description;

    public RateData() {
    }

    /**
     * The id is handed on as text, the form the rating request sends it in.
     */
    public String getId() {
        return String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRateCategoryName() {
        return rateCategoryName;
    }

    public void setRateCategoryName(String rateCategoryName) {
        this.rateCategoryName = rateCategoryName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
