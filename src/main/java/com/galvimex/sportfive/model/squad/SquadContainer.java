package com.galvimex.sportfive.model.squad;

import com.galvimex.sportfive.model.news.NewsModelImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The squad of a team: its players, its officials and the team photo.
 */
public class SquadContainer {

    private NewsModelImage image;
    private List<SquadModel> squadList;
    private List<SquadModel> officialsList;

    public NewsModelImage getImage() {
        return image;
    }

    public List<SquadModel> getSquadList() {
        return squadList;
    }

    public List<SquadModel> getOfficialsList() {
        return officialsList;
    }

    /**
     * The players of the given position, in squad order. A null position gives the officials.
     */
    public List<SquadModel> getSquadPositionsList(String position) {
        if (position == null) {
            return officialsList;
        }
        List<SquadModel> players = new ArrayList<>();
        for (SquadModel player : squadList) {
            if (position.equals(player.getPosition())) {
                players.add(player);
            }
        }
        return players;
    }
}
