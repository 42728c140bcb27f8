/*
 * Pairs one SourceSearchEntity, matchEntity, with a list of them, matchList, in a Serializable
 * holder. The no-argument constructor leaves both null; the two-argument one stores the given list
 * reference as is, without copying it.
 */
package com.callevex.tvseries.model;

import java.io.Serializable;
import java.util.List;

public class SourceSearchUnion implements Serializable {
    public SourceSearchEntity matchEntity;
    public List<SourceSearchEntity> matchList;

    public SourceSearchUnion() {
    }

    public SourceSearchEntity getMatchEntity() {
        return matchEntity;
    }

    public List<SourceSearchEntity> getMatchList() {
        return matchList;
    }

    public void setMatchEntity(SourceSearchEntity matchEntity) {
        this.matchEntity = matchEntity;
    }

    public void setMatchList(List<SourceSearchEntity> matchList) {
        this.matchList = matchList;
    }

    public SourceSearchUnion(SourceSearchEntity matchEntity, List<SourceSearchEntity> matchList) {
        this.matchEntity = matchEntity;
        this.matchList = matchList;
    }
}
