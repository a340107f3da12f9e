package me.syviria.android.app.server.model.boughtItems;

import java.io.Serializable;
import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.RegistracijaKorisnika.Country;
import me.syviria.android.app.server.model.prodavnice.Location;

/**
 * An order placed with this seller: its code and status, the buyer, the delivery address and the
 * ordered ads (each with its amount). city is the city name as text. Serializable, because it
 * travels in fragment arguments.
 */
public class BoughtItem implements Serializable {
    int id;
    String code;
    String status;
    User user;
    Country country;
    String city;
    Location location;
    String street;
    List<Ad> ads;

    public List<Ad> getAds() {
        return ads;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public Country getCountry() {
        return country;
    }

    public int getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public String getStatus() {
        return status;
    }

    public String getStreet() {
        return street;
    }

    public User getUser() {
        return user;
    }

    /**
     * The buyer. phones are numbers without the leading plus.
     */
    public static class User implements Serializable {
        String name;
        String surname;
        List<String> phones;

        public String getName() {
            return name;
        }

        public List<String> getPhones() {
            return phones;
        }

        public String getSurname() {
            return surname;
        }
    }
}
